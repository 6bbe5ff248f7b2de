/*
 * POST handler that reads a schema from the JSON body, stores it in SQLDatabaseService together
 * with a new connection built from it, and then starts the service.
 */
package service.database.command;

import databaseconnector.api.sql.SQLDatabaseConnection;
import databaseconnector.api.sql.SQLSchema;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import service.database.SQLDatabaseService;
import service.database.response.InitiatedResponse;

public class InitDatabase extends AbstractDatabaseCommand {

  @Override
  protected void doPost(
      HttpServletRequest req,
      HttpServletResponse resp
  ) throws IOException {
    setAccessControlAllowOriginHeader(req, resp);

    var schema = gson.fromJson(req.getReader(), SQLSchema.class);
    // Schema and connection are both set before start, because databaseInitiated needs both to be
    // present.
    SQLDatabaseService.setSchema(schema);
    SQLDatabaseService.setDatabaseConnection(new SQLDatabaseConnection(schema));
    new SQLDatabaseService().start();

    resp.setStatus(200);
    // The answer is always true; it does not re-check databaseInitiated.
    display(resp, new InitiatedResponse(true));
  }

  public static String getCommand() {
    return "/command/database/init";
  }

}
