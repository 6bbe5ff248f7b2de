// Stand-in for the host program: serves the REST service named by args[0] on port 8080.
package service;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletHandler;

public class ServiceHost {

  public static void main(String[] args) throws Exception {
    var service = (RESTService) Class.forName(args[0]).getDeclaredConstructor().newInstance();
    var servletHandler = new ServletHandler();
    service.registerCommands(servletHandler);
    service.start();

    var server = new Server(8080);
    server.setHandler(servletHandler);
    server.start();
    server.join();
  }

}
