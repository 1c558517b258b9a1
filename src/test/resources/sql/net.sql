-- Rows CommandServiceTest reads: command 0x00000202 (7 fields, bnetID sorted first), field 0x00100201/bnetID,
-- field types bnetID and hashCode, interface configurations 1 (app port 1) and 2 (SC9911111 / 0x00000203).
INSERT IGNORE INTO command_struct (id, command_name, command_type, service_point, arg_nums, trans_flag, resp_flag, user_flag, command_version, command_len, command_desc, resp_command_id, error_command_id)
	VALUES ('0x00000202', 'bnetOrder', 0, 0, 0, 0, 1, 0, 1, 200, 'bnet order request', '0x80000202', '0x80000202');
INSERT IGNORE INTO command_field (comm_id, field_id, field_name, field_type, field_len, field_sort, is_null, calc_in_hash_code_flag, hash_code_field_flag, timestamp_field_flag, special_field_flag) VALUES
	('0x00000202', 'hashCode', 'hash code', 2, 32, 7, 0, 0, 1, 0, 0),
	('0x00000202', 'userID', 'user', 2, 20, 2, 0, 1, 0, 0, 0),
	('0x00000202', 'serviceType', 'service type', 1, 4, 3, 0, 1, 0, 0, 0),
	('0x00000202', 'orderInfo', 'order k=v&k=v', 3, 100, 4, 1, 1, 0, 0, 1),
	('0x00000202', 'timestamp', 'timestamp', 2, 20, 5, 1, 1, 0, 1, 0),
	('0x00000202', 'seq', 'sequence', 1, 4, 6, 0, 0, 0, 0, 0),
	('0x00000202', 'bnetID', 'bnet id', 2, 20, 1, 0, 1, 0, 0, 0),
	('0x00100201', 'bnetID', 'bnet id', 2, 20, 1, 0, 1, 0, 0, 0);
INSERT IGNORE INTO command_field_type (id, type, length, name) VALUES
	('bnetID', 2, 20, 'bnet id'),
	('hashCode', 2, 32, 'MD5 hash code');
INSERT IGNORE INTO interface_configure (id, product_spec_id, comm_id, interface_type, protocol_type, deal_type, alias, state, ip, port, app_port, encoding) VALUES
	('1', '10000', '0x00000202', 1, 3, 1, 'bnet order', 0, '127.0.0.1', 5002, 1, 'GBK'),
	('2', 'SC9911111', '0x00000203', 1, 1, 1, 'sc query', 2, '127.0.0.1', 5002, 2, 'GBK');
-- the row CommandServiceTest.testReadInterfaceConfigure creates (and deletes)
DELETE FROM interface_configure WHERE id = '100';
