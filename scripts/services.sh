#!/usr/bin/env bash
# Installs (apt-get) and starts on 127.0.0.1 the servers the jobs and tests use:
# MariaDB 3306 (database evar, user evar/evar, schema from src/main/resources/sql/),
# memcached 11211, redis 6379, monit 2812 (when stubs/monit/monitrc exists).
# Idempotent: run it once per machine, or again at any time.
set -eu
cd "$(dirname "$0")/.."

PACKAGES="mariadb-server mariadb-client memcached redis-server monit gzip"

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_port() { for _ in $(seq 1 60); do listening "$1" && return 0; sleep 1; done; echo "port $1 did not open" >&2; return 1; }

missing=""
for p in $PACKAGES; do
	dpkg-query -W -f='${Status}' "$p" 2>/dev/null | grep -q "install ok installed" || missing="$missing $p"
done
if [ -n "$missing" ]; then
	export DEBIAN_FRONTEND=noninteractive
	apt-get update -q
	apt-get install -y -q --no-install-recommends $missing
fi

# MariaDB
if ! listening 3306; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	service mariadb start || (mysqld_safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
	wait_port 3306
fi
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS evar DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'evar'@'localhost' IDENTIFIED BY 'evar';
CREATE USER IF NOT EXISTS 'evar'@'127.0.0.1' IDENTIFIED BY 'evar';
GRANT ALL PRIVILEGES ON evar.* TO 'evar'@'localhost';
GRANT ALL PRIVILEGES ON evar.* TO 'evar'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
for f in src/main/resources/sql/*.sql src/test/resources/sql/*.sql; do
	[ -f "$f" ] || continue
	echo "loading $f"
	mysql -uevar -pevar -h127.0.0.1 evar < "$f"
done

# memcached
listening 11211 || memcached -d -u memcache -l 127.0.0.1 -p 11211
wait_port 11211

# redis
listening 6379 || redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --dir /var/lib/redis
wait_port 6379

# monit
if [ -f stubs/monit/monitrc ]; then
	chmod 0600 stubs/monit/monitrc
	# in the foreground (-I) from its folder, so the control file's relative start/stop programs resolve there
	if ! listening 2812; then
		(cd stubs/monit && exec setsid monit -I -c monitrc </dev/null >/tmp/evar-monit.log 2>&1) &
	fi
	wait_port 2812
fi
echo "services up"
