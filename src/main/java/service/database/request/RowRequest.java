/*
 * Gson-filled body of the row commands: the table, the row (a new row or a match condition) and
 * the update's new values.
 */
package service.database.request;

import java.util.Map;

public class RowRequest {

  private String table;
  private Map<String, String> row;
  private Map<String, String> values;

  public String getTable() {
    return table;
  }

  public Map<String, String> getRow() {
    return row;
  }

  public Map<String, String> getValues() {
    return values;
  }

}
