/*
 * Gson writes it as {"rows": n}, the count of rows a command affected.
 */
package service.database.response;

public record RowsResponse(int rows) {
}
