// Stand-in for the database connector's connection: keeps the schema's rows in memory.
package databaseconnector.api.sql;

import databaseconnector.api.sql.SQLSchema.SQLColumn;
import databaseconnector.api.sql.SQLSchema.SQLTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class SQLDatabaseConnection {

  private final SQLSchema schema;
  private final List<SQLRow> rows = new CopyOnWriteArrayList<>();

  public SQLDatabaseConnection(SQLSchema schema) {
    this.schema = schema;
  }

  public Stream<SQLRow> read(Predicate<SQLRow> filter) {
    return rows.stream().filter(filter);
  }

  public int insert(String table, Map<String, String> values) {
    for (var sqlTable : schema.getTables()) {
      if (sqlTable.getName().equalsIgnoreCase(table)) {
        rows.add(new SQLRow(sqlTable, new HashMap<>(values)));
        return 1;
      }
    }
    return 0;
  }

  public int update(String table, Map<String, String> where, Map<String, String> values) {
    var matching = matching(table, where);
    matching.forEach(row -> row.values().putAll(values));
    return matching.size();
  }

  public int delete(String table, Map<String, String> where) {
    var matching = matching(table, where);
    rows.removeAll(matching);
    return matching.size();
  }

  private List<SQLRow> matching(String table, Map<String, String> where) {
    return read(row -> row.getTable().getName().equalsIgnoreCase(table)
        && row.values().entrySet().containsAll(where.entrySet())).toList();
  }

  public record SQLRow(SQLTable getTable, Map<String, String> values) {

    public List<SQLColumn> getColumns() {
      return getTable.getColumns();
    }

    public Optional<SQLValue> get(SQLColumn column) {
      return Optional.ofNullable(values.get(column.getName())).map(SQLValue::new);
    }

  }

  public record SQLValue(String get) {
  }

}
