/*
 * Turns each JDBC row into a RowRecord sized to the column count, storing every column value under
 * its label after lower-casing labels that are entirely upper case.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.entity;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.jdbi.v3.core.mapper.RowMapper;
import org.jdbi.v3.core.statement.StatementContext;

/**
 * Maps a row to a RowRecord keyed by column label.
 */
public class RowRecordMapper implements RowMapper<RowRecord> {

    public RowRecordMapper() {
    }

    /**
     * An all upper-case label (USER_ID) is lower-cased first, since RowRecord.put snake-cases its
     * keys and would split every capital; a mixed-case alias (userName) is kept as user_name.
     */
    @Override
    public RowRecord map(ResultSet rs, StatementContext ctx) throws SQLException {
        ResultSetMetaData metaData = rs.getMetaData();
        int columnCount = metaData.getColumnCount();
        RowRecord record = new RowRecord(columnCount);
        // JDBC columns are numbered from 1, so the loop runs from 1 to columnCount inclusive.
        for (int i = 1; i <= columnCount; i++) {
            // getColumnLabel gives the AS alias when one is set, else the column name.
            String label = metaData.getColumnLabel(i);
            if (label.equals(label.toUpperCase())) {
                label = label.toLowerCase();
            }
            record.put(label, rs.getObject(i));
        }
        return record;
    }
}
