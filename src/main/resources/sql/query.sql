-- Query framework (eet/evar/framework/query): the connection table TQ006 that QueryUtil and PageQueryUtil read,
-- and the tables and procedures the query tests use (rows in src/test/resources/sql/query.sql).
CREATE TABLE IF NOT EXISTS TQ006 (
	Q00601 INT PRIMARY KEY,
	Q00602 VARCHAR(64),
	Q00603 VARCHAR(16) NOT NULL,
	Q00604 VARCHAR(64),
	Q00605 INT,
	Q00606 VARCHAR(64),
	Q00607 VARCHAR(64),
	Q00608 VARCHAR(64)
);
-- id, name, type (oracle, mysql or sybase), host, port, service or database, user, password;
-- the oracle sources reach the local MariaDB through the Oracle stand-in driver (stubs/java/oracle)
REPLACE INTO TQ006 VALUES
	(10, 'oracle on the local MariaDB', 'oracle', '127.0.0.1', 3306, 'evar', 'evar', 'evar'),
	(11, 'oracle on the local MariaDB', 'oracle', '127.0.0.1', 3306, 'evar', 'evar', 'evar'),
	(12, 'mysql on the local MariaDB', 'mysql', '127.0.0.1', 3306, 'evar', 'evar', 'evar');

CREATE TABLE IF NOT EXISTS t_err_log (log_time DATETIME, log_module VARCHAR(64));
CREATE TABLE IF NOT EXISTS TQ_DATAPUMP_RECORD (id INT PRIMARY KEY, session_id VARCHAR(64));
CREATE TABLE IF NOT EXISTS tl101 (log_no INT PRIMARY KEY, src_no INT, src_id INT);
CREATE TABLE IF NOT EXISTS tl002 (src_id INT PRIMARY KEY, src_path VARCHAR(255));
CREATE TABLE IF NOT EXISTS tf_vfax_outbox (
	fax_id INT PRIMARY KEY, app_id VARCHAR(32), sender VARCHAR(32), receiver VARCHAR(32), send_time DATETIME, seq INT
);
CREATE TABLE IF NOT EXISTS os_wfentry (id INT PRIMARY KEY, name VARCHAR(64));
CREATE TABLE IF NOT EXISTS tq_page_demo (id INT PRIMARY KEY, name VARCHAR(64), amount DECIMAL(10,2));
CREATE TABLE IF NOT EXISTS hzw_lock (lock_id VARCHAR(32) PRIMARY KEY);

SET sql_mode = ORACLE;
DELIMITER //
CREATE OR REPLACE PACKAGE lbas AS
	PROCEDURE hzw_lock_proc(p_lock_id IN VARCHAR2, p_locked OUT INTEGER);
	PROCEDURE hzw_unlock_proc(p_lock_id IN VARCHAR2);
END;
//
CREATE OR REPLACE PACKAGE BODY lbas AS
	-- p_locked: 1 when the lock is taken now, 0 when it was held already
	PROCEDURE hzw_lock_proc(p_lock_id IN VARCHAR2, p_locked OUT INTEGER) AS
	BEGIN
		INSERT IGNORE INTO hzw_lock VALUES (p_lock_id);
		p_locked := SQL%ROWCOUNT;
	END;
	PROCEDURE hzw_unlock_proc(p_lock_id IN VARCHAR2) AS
	BEGIN
		DELETE FROM hzw_lock WHERE lock_id = p_lock_id;
	END;
END;
//
-- OracleDataPump's paging: the totals of the query p_sql and the rows of its page p_page_no as the call's result set;
-- p_cursor (Oracle's cursor) stays unset: the Oracle stand-in driver hands that result set on as the cursor
CREATE OR REPLACE PROCEDURE p_pagedymi_1(p_page_size IN INTEGER, p_page_no IN INTEGER, p_sql IN VARCHAR2,
		p_total_pages OUT INTEGER, p_total_records OUT INTEGER, p_cursor OUT INTEGER) AS
BEGIN
	PREPARE s FROM 'SELECT COUNT(*) INTO @n FROM (' || p_sql || ') t';
	EXECUTE s;
	DEALLOCATE PREPARE s;
	p_total_records := @n;
	p_total_pages := CEIL(@n / p_page_size);
	PREPARE s FROM p_sql || ' LIMIT ' || ((p_page_no - 1) * p_page_size) || ', ' || p_page_size;
	EXECUTE s;
	DEALLOCATE PREPARE s;
END;
//
DELIMITER ;
