/*
 * Serves a GET that streams tables as JSON. For each table whose name fully matches the optional
 * table regular expression, it writes the name, the columns with their types, the rows and a row
 * count. Table metadata comes from the schema stored in SQLDatabaseService, while rows come from
 * the connection's read with a per-table filter. The two database exception types become 501 or
 * 500 error responses through the inherited displayError.
 */
package service.database.command;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import service.database.SQLDatabaseService;
import service.database.exception.DatabaseNotInitiatedException;
import service.database.exception.DatabaseRoleNotActivatedException;

public class QueryDatabase extends AbstractDatabaseCommand {

  @Override
  protected void doGet(
      HttpServletRequest req,
      HttpServletResponse resp
  ) throws IOException {
    setAccessControlAllowOriginHeader(req, resp);

    try {
      checkDatabaseInitiated();
      var databaseConnection = getDatabaseConnection();

      final var tablePattern = getTablePattern(req);
      var countOnly = false;
      // Only the exact, case-sensitive value true turns on count mode, so count_only=TRUE or a
      // bare count_only still lists rows.
      if (req.getParameterMap().containsKey("count_only")) {
        var value = req.getParameter("count_only");
        if (value.equals("true")) {
          countOnly = true;
        }
      }

      // Set before any body is written, because once flushed output reaches the client the status
      // can no longer change.
      resp.setStatus(200);

      // A HashSet, so the order of tables in the output is not defined.
      Set<String> tableNames = new HashSet<>();
      var schema = SQLDatabaseService.getSchema();
      assert (schema.isPresent());
      schema.get()
          .getTables()
          .forEach(sqlTable -> {
            var tableMatcher = tablePattern.matcher(sqlTable.getName());
            if (tableMatcher.matches()) {
              tableNames.add(sqlTable.getName());
            }
          });

      // Each table becomes an object shaped {table, columns:[{name,type}], entries:[...], rows},
      // and the frequent flushes push each piece to the client as soon as it is written.
      var writer = new JsonWriter(
          new OutputStreamWriter(
              resp.getOutputStream(),
              StandardCharsets.UTF_8
          )
      );

      writer.beginArray();
      writer.flush();

      var finalCountOnly = countOnly;
      // IOExceptions are wrapped in RuntimeException here and in the nested lambdas because
      // forEach cannot throw checked exceptions.
      tableNames.forEach(tableName -> {
        try {
          writer.beginObject();
          writer.name("table").value(tableName);
          writer.flush();

          writer.name("columns").beginArray();
          writer.flush();

          // Looks the table up again by name, ignoring case, to reach its column list.
          var table = schema.get()
              .getTables()
              .stream()
              .filter(sqlTable -> sqlTable.getName()
                  .equalsIgnoreCase(tableName))
              .findAny();
          assert (table.isPresent());

          table.get()
              .getColumns()
              .forEach(column -> {
                try {
                  writer.beginObject();

                  writer.name("name").value(column.getName());
                  writer.name("type").value(column.getDatatype());

                  writer.endObject();
                  writer.flush();
                } catch (IOException e) {
                  throw new RuntimeException(e);
                }
              });

          writer.endArray();
          writer.flush();

          // Array holder so the row counter can be updated inside the lambda
          final BigInteger[] entries = new BigInteger[]{BigInteger.ZERO};

          var rowStream = databaseConnection.read(row -> row.getTable()
              .getName()
              .equalsIgnoreCase(tableName));

          writer.name("entries").beginArray();
          writer.flush();
          // Rows are counted in both modes. With count_only=true the entries array stays empty but
          // rows still reports the total.
          rowStream.forEach(row -> {
            entries[0] = entries[0].add(BigInteger.ONE);

            if (!finalCountOnly) {
              try {
                writer.beginObject();
                row.getColumns()
                    .forEach(column -> {
                      var columnValue = row.get(column);
                      // Columns without a value are left out of the entry object rather than
                      // written as null.
                      if (columnValue.isPresent()) {
                        try {
                          writer.name(column.getName()).value(columnValue.get().get());
                        } catch (IOException e) {
                          throw new RuntimeException(e);
                        }
                      }
                    });
                writer.endObject();
              } catch (IOException e) {
                throw new RuntimeException(e);
              }
            }
          });
          writer.endArray();

          // Written as a decimal string, so three rows give "rows":"3" rather than a JSON number.
          writer.name("rows").value(entries[0].toString());
          writer.flush();

          writer.endObject();
          writer.flush();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      });

      writer.endArray();
      writer.flush();
    } catch (DatabaseRoleNotActivatedException exception) {
      displayError(resp, 501, exception.getMessage());
    } catch (DatabaseNotInitiatedException exception) {
      displayError(resp, 500, exception.getMessage());
    }
  }

  /**
   * With no table parameter the default .* matches every name. A given value is compiled
   * case-insensitively and, because the caller uses matches, must cover the whole name, so
   * table=user.* matches USERS but user alone does not match users_log.
   */
  private Pattern getTablePattern(HttpServletRequest req) {
    var tablePattern = Pattern.compile(".*", Pattern.CASE_INSENSITIVE);
    if (req.getParameterMap().containsKey("table")) {
      var pattern = req.getParameter("table");
      if (pattern != null) {
        tablePattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
      }
    }
    return tablePattern;
  }

  public static String getCommand() {
    return "/command/database/query";
  }

}
