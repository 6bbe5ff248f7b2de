/*
 * Checked exception for a service that is initiated but not running; changeRows answers it with
 * 501.
 */
package service.database.exception;

public class DatabaseRoleNotActivatedException extends Exception {

  public DatabaseRoleNotActivatedException() {
    super("Database role not activated");
  }

}
