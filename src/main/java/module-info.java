/**
 * Declares the database service module, passing its service and connector dependencies on to
 * readers and exporting four packages.
 */
module service.database {
  requires transitive service;
  requires transitive database_connector;
  requires gson;

  exports service.database;
  exports service.database.response;
  exports service.database.request;
  exports service.database.command;
}
