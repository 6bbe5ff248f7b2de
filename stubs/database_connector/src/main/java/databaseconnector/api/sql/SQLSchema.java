// Stand-in for the database connector's SQL schema, filled by Gson.
package databaseconnector.api.sql;

import java.util.List;

public class SQLSchema {

  private List<SQLTable> tables;

  public List<SQLTable> getTables() {
    return tables;
  }

  public static class SQLTable {

    private String name;
    private List<SQLColumn> columns;

    public String getName() {
      return name;
    }

    public List<SQLColumn> getColumns() {
      return columns;
    }

  }

  public static class SQLColumn {

    private String name;
    private String datatype;

    public String getName() {
      return name;
    }

    public String getDatatype() {
      return datatype;
    }

  }

}
