#!/bin/bash
# Starts the clock app's local Parse backend: the real npm parse-server on a local PostgreSQL,
# at http://localhost:1337/parse/ (the com.parse.SERVER_URL of the app's manifest).
# Installs what is missing, then runs the server in the background and waits until it answers.
set -e
cd "$(dirname "$0")"
if ! command -v pg_ctlcluster >/dev/null || ! command -v curl >/dev/null; then
  apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql curl
fi
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
pg_ctlcluster 15 main start 2>/dev/null || true
for i in $(seq 30); do pg_isready -q && break; sleep 1; done
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='parse'\"" | grep -q 1 ||
  su postgres -c "psql -c \"CREATE ROLE parse LOGIN PASSWORD 'parse'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='parse'\"" | grep -q 1 ||
  su postgres -c "createdb -O parse parse"
if ! curl -s http://localhost:1337/parse/health | grep -q ok; then
  nohup npx parse-server config.json > parse-server.log 2>&1 &
fi
for i in $(seq 120); do
  curl -s http://localhost:1337/parse/health | grep -q ok && { echo "parse-server is up"; exit 0; }
  sleep 1
done
echo "parse-server did not start, see stubs/parse-server/parse-server.log" >&2
exit 1
