package org.ixvodex.jbolt.framework.jdbi.dao.sql.partition;

/**
 * 表分区定义
 * <p>
 * Registered with Sql.registerTablePartition before the first DAO of its table is built.
 */
public interface ITablePartition {

	/**
	 * 分区表名, the registry key (case is ignored).
	 */
	String getTable();

	/**
	 * 分区字段的列名, bound to the value of compute.
	 */
	String getPartitionColumn();

	/**
	 * 计算分区索引所依赖的列名, in the order of the values given to compute.
	 */
	String[] getPartitionIndexComputeDependColumns();

	/**
	 * 计算分区索引
	 *
	 * @param dependValues values of the depend columns
	 * @return the partition index
	 */
	Object compute(Object... dependValues);
}
