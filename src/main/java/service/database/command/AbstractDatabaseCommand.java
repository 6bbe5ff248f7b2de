/*
 * Base servlet for the database commands: it sets a CORS header allowing any origin, checks that
 * SQLDatabaseService holds a connection and schema and is running, and writes Gson JSON bodies.
 * Subclasses that change rows pass changeRows a function that runs against the connection with the
 * parsed RowRequest. changeRows wraps the returned count in a RowsResponse with status 200, or
 * turns a failed check into an ErrorResponse.
 */
package service.database.command;

import com.google.gson.Gson;

import databaseconnector.api.sql.SQLDatabaseConnection;

import java.io.IOException;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import service.database.SQLDatabaseService;
import service.database.exception.DatabaseNotInitiatedException;
import service.database.exception.DatabaseRoleNotActivatedException;
import service.database.request.RowRequest;
import service.database.response.ErrorResponse;
import service.database.response.RowsResponse;

public abstract class AbstractDatabaseCommand extends HttpServlet {

  /**
   * One Gson instance serves every command and request thread; a built Gson instance is
   * thread-safe.
   */
  protected static final Gson gson = new Gson();

  protected void setAccessControlAllowOriginHeader(
      HttpServletRequest req,
      HttpServletResponse resp
  ) {
    resp.setHeader("Access-Control-Allow-Origin", "*");
  }

  protected void checkDatabaseInitiated()
      throws DatabaseNotInitiatedException, DatabaseRoleNotActivatedException {
    // Initiation is checked first, so a service that is neither initiated nor running reports not
    // initiated.
    if (!databaseInitiated()) {
      throw new DatabaseNotInitiatedException();
    }
    if (!SQLDatabaseService.serviceRunning()) {
      throw new DatabaseRoleNotActivatedException();
    }
  }

  /**
   * Both the connection and the schema must be present; InitDatabase sets them together.
   */
  protected boolean databaseInitiated() {
    return SQLDatabaseService.getDatabaseConnection().isPresent()
        && SQLDatabaseService.getSchema().isPresent();
  }

  protected SQLDatabaseConnection getDatabaseConnection() throws DatabaseNotInitiatedException {
    return SQLDatabaseService.getDatabaseConnection()
        .orElseThrow(DatabaseNotInitiatedException::new);
  }

  protected void displayError(
      HttpServletResponse resp,
      int status,
      String message
  ) throws IOException {
    // The status is set first because a response already committed by written output ignores later
    // status changes.
    resp.setStatus(status);
    display(resp, new ErrorResponse(message));
  }

  protected void display(HttpServletResponse resp, Object response) throws IOException {
    resp.getWriter().write(gson.toJson(response));
  }

  protected void changeRows(
      HttpServletRequest req,
      HttpServletResponse resp,
      BiFunction<SQLDatabaseConnection, RowRequest, Integer> command
  ) throws IOException {
    setAccessControlAllowOriginHeader(req, resp);

    try {
      checkDatabaseInitiated();
      var rowRequest = gson.fromJson(req.getReader(), RowRequest.class);
      // The command returns the number of rows it touched; the check above has already made sure a
      // connection is present.
      var rows = command.apply(getDatabaseConnection(), rowRequest);

      resp.setStatus(200);
      display(resp, new RowsResponse(rows));
    } catch (DatabaseRoleNotActivatedException exception) {
      displayError(resp, 501, exception.getMessage());
    } catch (DatabaseNotInitiatedException exception) {
      displayError(resp, 500, exception.getMessage());
    }
  }

}
