/*
 * POST handler that adds the request's row to the named table through changeRows, answering with
 * the count the connection reports.
 */
package service.database.command;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InsertIntoDatabase extends AbstractDatabaseCommand {

  @Override
  protected void doPost(
      HttpServletRequest req,
      HttpServletResponse resp
  ) throws IOException {
    changeRows(req, resp, (connection, request) -> connection.insert(request.getTable(), request.getRow()));
  }

  public static String getCommand() {
    return "/command/database/insert";
  }

}
