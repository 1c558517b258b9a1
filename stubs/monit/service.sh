#!/bin/sh
# Stand-in for the services the local monit manages (stubs/monit/monitrc): "service.sh start|stop NAME" starts a
# long-running process and writes its pid to /tmp/evar-monit/NAME.pid, or stops that process and removes the file.
lvDir=/tmp/evar-monit
mkdir -p "$lvDir"
case "$1" in
start)
	sleep 2147483647 </dev/null >/dev/null 2>&1 &
	echo $! > "$lvDir/$2.pid" ;;
stop)
	[ -f "$lvDir/$2.pid" ] && kill "$(cat "$lvDir/$2.pid")"
	rm -f "$lvDir/$2.pid" ;;
*)
	echo "usage: service.sh start|stop NAME" >&2; exit 1 ;;
esac
