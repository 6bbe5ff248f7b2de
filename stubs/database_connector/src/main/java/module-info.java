// Stand-in for the database connector library.
module database_connector {
  exports databaseconnector.api.sql;
}
