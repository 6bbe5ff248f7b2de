/*
 * Holds one process-wide database connection and schema in static fields, so every instance and
 * every command class sees the same values. Setters store them, and start marks the service
 * running only when both are present. Stop clears the flag. Callers must therefore set the
 * connection and schema before start, or the service stays stopped. registerCommands binds six
 * servlet classes to the paths each returns from getCommand.
 */
package service.database;

import databaseconnector.api.sql.SQLDatabaseConnection;
import databaseconnector.api.sql.SQLSchema;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jetty.servlet.ServletHandler;

import service.RESTService;
import service.database.command.DatabaseInitiated;
import service.database.command.DeleteDatabaseRow;
import service.database.command.InitDatabase;
import service.database.command.InsertIntoDatabase;
import service.database.command.QueryDatabase;
import service.database.command.UpdateDatabaseRow;

public class SQLDatabaseService implements RESTService {

  /**
   * Guards the setters and start, so the presence check in start cannot interleave with a change
   * to either reference.
   */
  private static final Object lock = new Object();
  private static final AtomicReference<SQLDatabaseConnection> databaseConnection = new AtomicReference<>();
  private static final AtomicReference<SQLSchema> schema = new AtomicReference<>();

  private static final AtomicBoolean serviceRunning = new AtomicBoolean(false);

  @Override
  public boolean isRunning() {
    return serviceRunning();
  }

  @Override
  public void start() {
    synchronized (lock) {
      if (databaseConnection.get() != null && schema.get() != null) {
        serviceRunning.set(true);
      }
    }
  }

  @Override
  public void stop() {
    // Not taken under the lock, and it leaves the stored connection and schema in place, so a
    // later start can mark the service running again.
    serviceRunning.set(false);
  }

  @Override
  public void registerCommands(ServletHandler servletHandler) {
    servletHandler.addServletWithMapping(InitDatabase.class, InitDatabase.getCommand());
    servletHandler.addServletWithMapping(DatabaseInitiated.class, DatabaseInitiated.getCommand());
    servletHandler.addServletWithMapping(QueryDatabase.class, QueryDatabase.getCommand());
    servletHandler.addServletWithMapping(InsertIntoDatabase.class, InsertIntoDatabase.getCommand());
    servletHandler.addServletWithMapping(DeleteDatabaseRow.class, DeleteDatabaseRow.getCommand());
    servletHandler.addServletWithMapping(UpdateDatabaseRow.class, UpdateDatabaseRow.getCommand());
  }

  public static void setDatabaseConnection(SQLDatabaseConnection databaseConnection) {
    synchronized (lock) {
      SQLDatabaseService.databaseConnection.set(databaseConnection);
    }
  }

  public static void setSchema(SQLSchema schema) {
    synchronized (lock) {
      SQLDatabaseService.schema.set(schema);
    }
  }

  /**
   * Empty until setDatabaseConnection has been called with a non-null value.
   */
  public static Optional<SQLDatabaseConnection> getDatabaseConnection() {
    return Optional.ofNullable(databaseConnection.get());
  }

  public static Optional<SQLSchema> getSchema() {
    return Optional.ofNullable(schema.get());
  }

  public static boolean serviceRunning() {
    return serviceRunning.get();
  }

}
