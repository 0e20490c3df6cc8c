/*
 * Fixes JdbiDao's entity type to RowRecord, so callers supply only the Jdbi instance.
 */
package org.ixvodex.jbolt.framework.jdbi.dao;

import org.ixvodex.jbolt.framework.jdbi.dao.entity.RowRecord;
import org.jdbi.v3.core.Jdbi;

/**
 * 记录的数据访问对象
 *
 */
public class JdbiRowRecordDao extends JdbiDao<RowRecord> {

    public JdbiRowRecordDao(Jdbi jdbi) {
        super(jdbi, RowRecord.class);
    }

}
