/*
 * Runs the row-record DAO against an in-memory H2 database using hand-written SQL with named
 * parameters. The tables are rebuilt first. Inserts, reads, iteration, update and delete then run
 * in one fixed order, and each assertion relies on the rows left by the steps before it.
 */
package org.ixvodex.jbolt.framework.jdbi;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.jdbi.dao.JdbiDao;
import org.ixvodex.jbolt.framework.jdbi.dao.JdbiRowRecordDao;
import org.ixvodex.jbolt.framework.jdbi.dao.entity.RowRecord;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.Sql;
import org.jdbi.v3.core.Jdbi;
import org.junit.jupiter.api.Test;

/**
 * The row-record DAO with raw SQL on plain H2.
 */
class RowRecordDaoTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes. Each
     * useHandle opens and closes its own handle, so without it the tables created below would be
     * gone before the DAO used them.
     */
    Jdbi jdbi = Jdbi.create("jdbc:h2:mem:rows;DB_CLOSE_DELAY=-1");

    static Sql insertUser(String name, int age) {
        return Sql.create("INSERT INTO t_user (user_name, age) VALUES (:n, :a)").bind("n", name).bind("a", age);
    }

    @Test
    void rawSql() {
        // Dropping everything first means a rerun in the same JVM starts the identity column at 1
        // again, which the id values asserted below depend on.
        jdbi.useHandle(h -> h.execute("DROP ALL OBJECTS"));
        jdbi.useHandle(h -> h.execute("CREATE TABLE t_user (id BIGINT AUTO_INCREMENT PRIMARY KEY, user_name VARCHAR(64), age INT)"));
        jdbi.useHandle(h -> h.execute("CREATE TABLE t_log (msg VARCHAR(16))"));
        JdbiRowRecordDao rows = JdbiDao.create(jdbi);

        assertEquals(1, rows.insert(insertUser("tom", 20)));
        Map<String, Object> keys = new HashMap<>();
        // This overload fills the given map with the generated key, so the second user comes back
        // as id 2.
        assertEquals(1, rows.insert(insertUser("ann", 30), keys));
        assertEquals(Map.of("id", 2L), keys);
        assertEquals(1, rows.insert(Sql.create("INSERT INTO t_log (msg) VALUES (:m)").bind("m", "x")));
        // INSERT ... SELECT copies both user names into t_log, so the returned count is the number
        // of rows affected, 2.
        assertEquals(2, rows.insert(Sql.create("INSERT INTO t_log (msg) SELECT user_name FROM t_user"), new HashMap<>()));
        assertEquals(2, rows.count(Sql.create("SELECT COUNT(*) FROM t_user")));

        List<RowRecord> found = rows.select(Sql.create("SELECT id, user_name FROM t_user WHERE age > :a").bind("a", 24));
        assertEquals(List.of(Map.of("id", 2L, "user_name", "ann")), found);
        // Equality with a plain map uses the raw column name user_name, while the typed getter
        // answers to the camel-case name userName.
        assertEquals("ann", found.get(0).getString("userName"));
        assertEquals(20, rows.selectFirst(Sql.create("SELECT * FROM t_user WHERE id = :id").bind("id", 1)).getInt("age"));

        List<Object> each = new ArrayList<>();
        // The callback gets a zero-based row index plus the row. Ids 1 and 2 are below 3, which
        // gives "0:1" and "1:2".
        rows.each(Sql.create("SELECT id FROM t_user WHERE id < :n").bind("n", 3), (i, r) -> each.add(i + ":" + r.get("id")));
        assertEquals(List.of("0:1", "1:2"), each);

        assertEquals(1, rows.update(Sql.create("UPDATE t_user SET age = :a WHERE id = :id").bind("a", 21).bind("id", 1)));
        // Only tom's age was set to 21 by the update above, so one row is deleted and one user
        // remains.
        assertEquals(1, rows.delete(Sql.create("DELETE FROM t_user WHERE age = :a").bind("a", 21)));
        assertEquals(1, rows.count(Sql.create("SELECT COUNT(*) FROM t_user")));
    }
}
