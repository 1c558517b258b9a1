-- Command definitions of eet.evar.net.messagepkg (CommandService over the Hibernate DAOs; mappings in net.hbm.xml).
-- command_struct: one row per message id ("0x00000202"); command_len = the body length in bytes.
CREATE TABLE IF NOT EXISTS command_struct (
	id VARCHAR(20) NOT NULL,
	command_name VARCHAR(64),
	command_type INT,
	service_point INT,
	arg_nums INT,
	trans_flag INT,
	resp_flag INT,
	user_flag INT,
	command_version INT,
	command_len INT,
	command_desc VARCHAR(255),
	resp_command_id VARCHAR(20),
	error_command_id VARCHAR(20),
	PRIMARY KEY (id)
);
-- command_field: the body fields of a command in field_sort order; field_type 1 = int, 2 = GBK string, other = structured "k=v&k=v".
CREATE TABLE IF NOT EXISTS command_field (
	comm_id VARCHAR(20) NOT NULL,
	field_id VARCHAR(32) NOT NULL,
	field_name VARCHAR(64),
	field_type INT,
	field_len INT,
	field_sort INT,
	is_null INT,
	calc_in_hash_code_flag INT,
	hash_code_field_flag INT,
	timestamp_field_flag INT,
	special_field_flag INT,
	PRIMARY KEY (comm_id, field_id)
);
CREATE TABLE IF NOT EXISTS command_field_type (
	id VARCHAR(32) NOT NULL,
	type INT,
	length INT,
	name VARCHAR(64),
	PRIMARY KEY (id)
);
-- interface_configure: state 0 normal, 1 stopped, 2 testing; protocol_type 1 ws, 2 http redirect, 3 socket, 4 ftp.
CREATE TABLE IF NOT EXISTS interface_configure (
	id VARCHAR(64) NOT NULL,
	product_spec_id VARCHAR(32),
	comm_id VARCHAR(20),
	comm_value VARCHAR(255),
	interface_type INT,
	protocol_type INT,
	deal_type INT,
	alias VARCHAR(64),
	state INT,
	end_point VARCHAR(255),
	ip VARCHAR(64),
	port INT,
	app_port INT,
	encoding VARCHAR(16),
	recently_mod_time DATETIME,
	recently_mod_oper VARCHAR(32),
	PRIMARY KEY (id)
);
