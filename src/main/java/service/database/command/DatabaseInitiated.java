/*
 * GET handler that answers 200 with {"initiated": flag}, true when SQLDatabaseService holds both a
 * connection and a schema. Unlike the row commands, it does not check that the service is running.
 */
package service.database.command;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import service.database.response.InitiatedResponse;

public class DatabaseInitiated extends AbstractDatabaseCommand {

  @Override
  protected void doGet(
      HttpServletRequest req,
      HttpServletResponse resp
  ) throws IOException {
    setAccessControlAllowOriginHeader(req, resp);

    resp.setStatus(200);
    display(resp, new InitiatedResponse(databaseInitiated()));
  }

  public static String getCommand() {
    return "/command/database/initiated";
  }

}
