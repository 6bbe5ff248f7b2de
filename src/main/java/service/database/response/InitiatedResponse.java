/*
 * Gson writes it as {"initiated": flag}, the answer of init and initiated.
 */
package service.database.response;

public record InitiatedResponse(boolean initiated) {
}
