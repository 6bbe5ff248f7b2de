/*
 * Walks the commands in one fixed order against an in-process Jetty server with no network port:
 * insert before init, init with a two-table schema, then inserts, update, delete and query, and
 * finally a request after stop. Each assertion depends on the ones before it, because
 * SQLDatabaseService keeps its state behind static methods.
 */
package service.database;

import static org.junit.Assert.assertEquals;

import org.eclipse.jetty.server.LocalConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletHandler;
import org.junit.Test;

public class SQLDatabaseServiceTest {

  /**
   * Assigned in walksEveryCommand before request uses it.
   */
  private LocalConnector connector;

  private String request(String method, String path, String body) throws Exception {
    // Content-Length takes body.length(), which equals the byte count only for ASCII bodies.
    var response = connector.getResponse(method + " /command/database/" + path
        + " HTTP/1.0\r\nContent-Length: " + body.length() + "\r\n\r\n" + body);
    // Characters 9 to 11 of a status line such as "HTTP/1.1 200 OK" are the code. The body follows
    // the blank line, with its double quotes turned into single quotes.
    return response.substring(9, 12) + response.substring(response.indexOf("\r\n\r\n") + 4).replace('"', '\'');
  }

  @Test
  public void walksEveryCommand() throws Exception {
    var server = new Server();
    connector = new LocalConnector(server);
    server.addConnector(connector);
    var servletHandler = new ServletHandler();
    var service = new SQLDatabaseService();
    service.registerCommands(servletHandler);
    server.setHandler(servletHandler);
    server.start();

    // Before init, the not-initiated check fires first and gives 500.
    assertEquals("500{'error':'Database not initiated'}", request("POST", "insert", "{}"));
    assertEquals("200{'initiated':false}", request("GET", "initiated", ""));
    assertEquals("200{'initiated':true}", request("POST", "init", "{'tables':[{'name':'person','columns':"
        + "[{'name':'id','datatype':'INT'},{'name':'name','datatype':'TEXT'}]},{'name':'pet','columns':[]}]}"));
    assertEquals("200{'initiated':true}", request("GET", "initiated", ""));
    // Numeric ids arrive as strings, as the later 'id':'2' shows. Table names match regardless of
    // case, so PERSON also inserts.
    assertEquals("200{'rows':1}", request("POST", "insert", "{'table':'person','row':{'id':1,'name':'Ann'}}"));
    assertEquals("200{'rows':1}", request("POST", "insert", "{'table':'PERSON','row':{'id':2,'name':'Ann'}}"));
    // An unknown table gives 200 with zero rows, not an error.
    assertEquals("200{'rows':0}", request("POST", "insert", "{'table':'car','row':{'id':3}}"));
    // Both Ann rows match, so two rows change to Bo.
    assertEquals("200{'rows':2}",
        request("POST", "update", "{'table':'person','row':{'name':'Ann'},'values':{'name':'Bo'}}"));
    assertEquals("200{'rows':1}", request("POST", "delete", "{'table':'person','row':{'id':1}}"));
    // %2B decodes to +, so the parameter reads pers.+. Only person comes back, holding its one
    // remaining row.
    assertEquals("200[{'table':'person','columns':[{'name':'id','type':'INT'},{'name':'name','type':'TEXT'}],"
        + "'entries':[{'id':'2','name':'Bo'}],'rows':'1'}]", request("GET", "query?table=pers.%2B", ""));

    service.stop();
    // After stop, the expected answer is the role check's 501, not 500.
    assertEquals("501{'error':'Database role not activated'}", request("GET", "query", ""));
    server.stop();
  }

}
