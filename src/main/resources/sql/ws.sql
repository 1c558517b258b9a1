-- Conference members of eet.evar.net.ws (MemberDAOImpl.lookup, answering the SOAP conference-state query 0x74).
-- TD_MEMBER_STATE: one row per member of a held conference; CONF_SEQ numbers the conferences held, PERSISTENCE is the member type.
CREATE TABLE IF NOT EXISTS TD_MEMBER_STATE (
	CONF_NO INT NOT NULL,
	CONF_SEQ INT NOT NULL,
	MEMBER_INDEX INT NOT NULL,
	MEMBER_NAME VARCHAR(64),
	TELE_NUM VARCHAR(32),
	PERSISTENCE INT,
	PRIORITY VARCHAR(8),
	PRIMARY KEY (CONF_NO, CONF_SEQ, MEMBER_INDEX)
);
-- conference 2000 (ConfStateClient asks "2000|0") with three members; member 1 is in conference 2001 later.
INSERT IGNORE INTO TD_MEMBER_STATE (CONF_NO, CONF_SEQ, MEMBER_INDEX, MEMBER_NAME, TELE_NUM, PERSISTENCE, PRIORITY) VALUES
	(2000, 1, 0, 'chair', '01088880000', 1, '1'),
	(2000, 1, 1, 'zhang', '13800000001', 0, '2'),
	(2000, 1, 2, 'li', '13800000002', 0, '2'),
	(2001, 2, 1, 'zhang', '13800000001', 0, '2');
