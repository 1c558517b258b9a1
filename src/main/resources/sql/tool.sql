-- Ticket tables of eet.evar.tool.IdGenerator.createSequenceFromMysql(name): REPLACE INTO name(stub) VALUES('a'); SELECT LAST_INSERT_ID()
-- T_TICKETS_GLOBAL: the global sequence (createSequenceFromMysql()); t_tickets_userid: the one IdGenerator.main uses.
CREATE TABLE IF NOT EXISTS T_TICKETS_GLOBAL (
	id INT UNSIGNED NOT NULL AUTO_INCREMENT,
	stub CHAR(1) NOT NULL DEFAULT '',
	PRIMARY KEY (id),
	UNIQUE KEY stub (stub)
) ENGINE=MyISAM;
CREATE TABLE IF NOT EXISTS t_tickets_userid LIKE T_TICKETS_GLOBAL;
