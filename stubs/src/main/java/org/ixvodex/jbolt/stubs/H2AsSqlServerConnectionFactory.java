/*
 * Stand-in for a Microsoft SQL Server, which these machines can't run: a Jdbi ConnectionFactory
 * that opens an H2 database (use a URL with MODE=MSSQLServer, so H2 runs the T-SQL the SQL Server
 * maker writes) and answers "Microsoft SQL Server" as its database product name.
 */
package org.ixvodex.jbolt.stubs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.jdbi.v3.core.ConnectionFactory;

public class H2AsSqlServerConnectionFactory implements ConnectionFactory {
    private final String url;

    public H2AsSqlServerConnectionFactory(String url) {
        this.url = url;
    }

    @Override
    public Connection openConnection() throws SQLException {
        Connection connection = DriverManager.getConnection(url, "sa", "");
        Connection[] proxy = new Connection[1];
        proxy[0] = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
                (p, method, args) -> {
                    if ("getMetaData".equals(method.getName())) {
                        DatabaseMetaData metaData = connection.getMetaData();
                        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DatabaseMetaData.class },
                                (mp, m, a) -> switch (m.getName()) {
                                    case "getDatabaseProductName" -> "Microsoft SQL Server";
                                    // The metadata hands back the wrapping proxy rather than the
                                    // raw H2 connection, so code that goes from the metadata back
                                    // to the connection keeps getting the faked product name.
                                    case "getConnection" -> proxy[0];
                                    default -> invoke(metaData, m, a);
                                });
                    }
                    return invoke(connection, method, args);
                });
        return proxy[0];
    }

    private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
