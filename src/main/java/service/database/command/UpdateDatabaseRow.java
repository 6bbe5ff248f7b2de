/*
 * POST handler where the request's row is the match condition and values holds the new column
 * values. The count of matched rows comes back through changeRows.
 */
package service.database.command;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateDatabaseRow extends AbstractDatabaseCommand {

  @Override
  protected void doPost(
      HttpServletRequest req,
      HttpServletResponse resp
  ) throws IOException {
    changeRows(req, resp, (connection, request) -> connection.update(
        request.getTable(),
        request.getRow(),
        request.getValues()
    ));
  }

  public static String getCommand() {
    return "/command/database/update";
  }

}
