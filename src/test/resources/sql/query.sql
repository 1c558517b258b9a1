-- Rows for the query tests (tables in src/main/resources/sql/query.sql).
INSERT IGNORE INTO t_err_log VALUES ('2015-01-01 10:00:00', 'query'), ('2015-01-02 10:00:00', 'net');
INSERT IGNORE INTO TQ_DATAPUMP_RECORD VALUES (1, 'ABCDEFG111'), (2, 'ABCDEFG112');
INSERT IGNORE INTO tl101 VALUES (1, 101, 1), (2, 102, 2), (3, 103, 1);
INSERT IGNORE INTO tl002 VALUES (1, '/data/src1'), (2, '/data/src2');
INSERT IGNORE INTO tf_vfax_outbox VALUES
	(1, 'app1', '010-1', '010-2', '2015-03-04 05:06:07', 1),
	(2, 'app2', '010-3', '010-4', '2015-03-04 05:06:08', 2);
-- 99,997 rows: LocalFileDataPumpTest pages them 10 a page (last page 10,000 holds 7)
INSERT IGNORE INTO os_wfentry SELECT seq, CONCAT('wf', seq) FROM seq_1_to_99997;
-- 55 rows, amounts 1.00 to 55.00 (sum 1540.00)
INSERT IGNORE INTO tq_page_demo SELECT seq, CONCAT('名称', seq), seq FROM seq_1_to_55;
