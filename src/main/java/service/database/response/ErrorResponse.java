/*
 * Gson writes it as {"error": message} for a failed command.
 */
package service.database.response;

public record ErrorResponse(String error) {
}
