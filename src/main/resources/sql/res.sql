-- Tables of eet.evar.res and eet.evar (issue 7): T_TEST for DBConnectPoolTest's batch insert/update,
-- T_RES_CODE (code, name) for DBGenHtml's option list, radio rows and paged table.
CREATE TABLE IF NOT EXISTS T_TEST (
	ID INT PRIMARY KEY,
	NAME VARCHAR(600),
	AGE INT,
	CORP VARCHAR(40)
) DEFAULT CHARACTER SET utf8mb4;

CREATE TABLE IF NOT EXISTS T_RES_CODE (
	CODE VARCHAR(10) PRIMARY KEY,
	NAME VARCHAR(40)
) DEFAULT CHARACTER SET utf8mb4;

-- 45 codes 001..045 named 代码1..代码45: three pages of 20
INSERT IGNORE INTO T_RES_CODE (CODE, NAME) SELECT LPAD(seq, 3, '0'), CONCAT('代码', seq) FROM seq_1_to_45;
