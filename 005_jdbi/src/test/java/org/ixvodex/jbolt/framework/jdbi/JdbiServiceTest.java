/*
 * Starts a Spring context holding a Jdbi bean and UserService, inserts two users through the
 * service and checks that its age query returns only the adult. The Jdbi points at an in-memory H2
 * database in SQL Server mode, and the user table is created when the bean is built.
 */
package org.ixvodex.jbolt.framework.jdbi;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.ixvodex.jbolt.framework.jdbi.dao.sql.Sql;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.CndOperator;
import org.ixvodex.jbolt.framework.jdbi.service.JdbiService;
import org.ixvodex.jbolt.stubs.H2AsSqlServerConnectionFactory;
import org.jdbi.v3.core.Jdbi;
import org.jdbi.v3.sqlobject.SqlObjectPlugin;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * A JdbiService in a Spring context with a Jdbi bean.
 */
class JdbiServiceTest {

    @Configuration
    static class DbConfig {
        @Bean
        Jdbi jdbi() {
            // DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes.
            // Without it, the table created in useHandle would be gone before the service runs.
            Jdbi jdbi = Jdbi.create(new H2AsSqlServerConnectionFactory(
                    "jdbc:h2:mem:svc;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1"))
                    .installPlugin(new SqlObjectPlugin());
            jdbi.useHandle(h -> h.execute(User.DDL));
            return jdbi;
        }
    }

    static class UserService extends JdbiService<User> {
        List<User> adults() {
            return dao().select(Sql.where("age", CndOperator.GTE, 18).end());
        }

        void add(User user) {
            dao().insert(user);
        }
    }

    @Test
    void serviceDaoUsesTheSpringJdbi() {
        try (var ctx = new AnnotationConfigApplicationContext(DbConfig.class, UserService.class)) {
            UserService service = ctx.getBean(UserService.class);
            service.add(new User("tom", 20));
            service.add(new User("bob", 17));
            // The ages 20 and 17 fall on either side of the limit of 18, so only tom passes the
            // GTE condition.
            assertEquals(List.of("tom"), service.adults().stream().map(User::getUserName).toList());
        }
    }
}
