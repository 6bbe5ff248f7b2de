/*
 * Checked exception for a missing connection or schema; changeRows answers it with status 500.
 */
package service.database.exception;

public class DatabaseNotInitiatedException extends Exception {

  public DatabaseNotInitiatedException() {
    super("Database not initiated");
  }

}
