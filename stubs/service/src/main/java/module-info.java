// Stand-in for the service library.
module service {
  requires transitive org.eclipse.jetty.servlet;
  requires transitive javax.servlet.api;
  requires org.eclipse.jetty.server;

  exports service;
}
