/*
 * Runs the DDL produced by each database type's SQL maker against a live MariaDB database and
 * checks what the database actually stored. One table is created with comments and a default that
 * contain quotes and backslashes, a row is inserted, columns and a unique index are added, and
 * then the table is dropped. The metadata query makers are used to read back comments,
 * auto-increment, column defaults and index type.
 */
package org.ixvodex.jbolt.framework.jdbc.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.ixvodex.jbolt.framework.jdbc.DBType;
import org.ixvodex.jbolt.framework.jdbc.sql.entity.Column;
import org.ixvodex.jbolt.framework.jdbc.sql.entity.Index;
import org.ixvodex.jbolt.framework.jdbc.sql.entity.Table;
import org.junit.jupiter.api.Test;

/**
 * The DDL text of the MySQL and TDSQL makers runs on the MariaDB server that .ci/run starts on
 * loopback (JDBC URL from -Djbolt.test.mariadb, by default database jbolt, user jbolt, password
 * jbolt).
 */
class SqlMakerTest {
    /**
     * The connection URL comes from the jbolt.test.mariadb system property when set, else the
     * loopback default.
     */
    static final String URL = System.getProperty("jbolt.test.mariadb",
            "jdbc:mariadb://localhost:3306/jbolt?user=jbolt&password=jbolt");

    @Test
    void createAlterAndDropRunOnMariaDb() throws Exception {
        // Every DBType's maker must produce DDL this server accepts.
        for (DBType type : DBType.values()) {
            ddlRunsOnMariaDb(SqlManager.getSqlMaker(type));
        }
    }

    void ddlRunsOnMariaDb(SqlMaker maker) throws Exception {
        // The comments and default hold a backslash and an apostrophe, so the read-back checks
        // that these characters were written into the DDL correctly.
        Table table = Table.create("t_ddl").comment("users\\").columns(
                Column.create("id").type("bigint").unsigned(true).notNull(true).autoIncrement(true).operate(Column.CREATE),
                Column.create("path").type("varchar(64)").defaultValue("C:\\tmp").comment("it's a path\\").operate(Column.CREATE)
        ).indexes(Index.create().primaryKey(true).columns("id").operate(Index.CREATE));
        try (Connection conn = DriverManager.getConnection(URL); Statement st = conn.createStatement()) {
            // Dropping first clears a table left by an earlier run, so the create starts from a
            // fresh table.
            st.execute(maker.makeDropTableSql(table));
            st.execute(maker.makeCreateTableSql(table));
            // The schema filter and ordering make the first row id and the second path.
            try (ResultSet rs = st.executeQuery(maker.makeQueryColumnsSql("t_ddl") + " and c.table_schema = database() order by c.ordinal_position")) {
                assertTrue(rs.next());
                // The id column must come back flagged as auto-increment (1).
                assertEquals(1, rs.getInt("column_auto_increment"));
                assertTrue(rs.next());
                assertEquals("it's a path\\", rs.getString("column_comment"));
            }
            try (ResultSet rs = st.executeQuery(maker.makeQueryTableSql("t_ddl") + " and t.table_schema = database()")) {
                assertTrue(rs.next());
                assertEquals("users\\", rs.getString("table_comment"));
            }
            // A row exists before the ALTER, so the added columns' defaults must fill it; role is
            // later read as "guest".
            try (PreparedStatement ps = conn.prepareStatement("insert into t_ddl(id) values (?)")) {
                ps.setInt(1, 1);
                ps.execute();
            }
            // age is added after id and role at the end, together with a unique index on path.
            Table alter = Table.create("t_ddl").columns(Column.create("age").type("int").defaultValue(0).operate(Column.ADD).after("id"),
                            Column.create("role").type("VARCHAR(16)").defaultValue("guest").operate(Column.ADD).last(true))
                    .indexes(Index.createUnique("uk_path").columns("path").operate(Index.ADD));
            st.execute(maker.makeAlterTableSql(alter));
            // An index list that yields no clause, here a primary key rename, leaves only the comment.
            st.execute(maker.makeAlterTableSql(Table.create("t_ddl").comment("users\\")
                    .indexes(Index.create().primaryKey(true).columns("id").operate(Index.RENAME))));
            try (ResultSet rs = st.executeQuery("select path, role from t_ddl")) {
                assertTrue(rs.next());
                // The backslash in the default survives: the stored value is C:\tmp.
                assertEquals("C:\\tmp", rs.getString(1));
                assertEquals("guest", rs.getString(2));
            }
            // The index name is bound as a parameter after the maker's index query.
            try (PreparedStatement ps = conn.prepareStatement(maker.makeQueryIndexesSql("t_ddl") + " and s.INDEX_NAME = ?")) {
                ps.setString(1, "uk_path");
                ResultSet rs = ps.executeQuery();
                assertTrue(rs.next());
                assertEquals("UNIQUE", rs.getString("index_type"));
            }
            // The table is dropped at the end, and the table query must then return no row.
            st.execute(maker.makeDropTableSql(table));
            try (ResultSet rs = st.executeQuery(maker.makeQueryTableSql("t_ddl") + " and t.table_schema = database()")) {
                assertFalse(rs.next());
            }
        }
    }
}
