// Stand-in for the service library's interface of a REST service.
package service;

import org.eclipse.jetty.servlet.ServletHandler;

public interface RESTService {

  boolean isRunning();

  void start();

  void stop();

  void registerCommands(ServletHandler servletHandler);

}
