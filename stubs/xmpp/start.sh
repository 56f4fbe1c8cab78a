#!/bin/bash
# Starts the stand-in XMPP server for GTalk mode: Debian's prosody as the prosody user, on
# 127.0.0.1:5222, VirtualHost gmail.com, no TLS, PLAIN over plain TCP (mod_auth_gmail.lua).
# Usage: stubs/xmpp/start.sh RUN_DIR [USER PASSWORD]...   (accounts are registered on gmail.com)
# Config, data and log go to RUN_DIR; stop it with: kill $(cat RUN_DIR/prosody.pid)
set -e
if (echo >/dev/tcp/127.0.0.1/5222) 2>/dev/null; then echo "port 5222 is already in use" >&2; exit 1; fi
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$1/data"
run=$(cd "$1" && pwd)
shift
sed "s|@RUN@|$run|g" "$here/prosody.cfg.lua" > "$run/prosody.cfg.lua"
cp "$here/mod_auth_gmail.lua" "$run/"
chown -R prosody:prosody "$run"
as_prosody() { setpriv --reuid=prosody --regid=prosody --init-groups "$@"; }
while [ $# -ge 2 ]; do
	as_prosody prosodyctl --config "$run/prosody.cfg.lua" register "$1" gmail.com "$2"
	shift 2
done
setpriv --reuid=prosody --regid=prosody --init-groups prosody -F --config "$run/prosody.cfg.lua" >"$run/prosody.out" 2>&1 &
echo $! >"$run/prosody.pid"
for i in $(seq 50); do
	if (echo >/dev/tcp/127.0.0.1/5222) 2>/dev/null; then exit 0; fi
	sleep 0.2
done
echo "prosody did not start; see $run" >&2
exit 1
