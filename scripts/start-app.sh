#!/usr/bin/env bash
# Starts the app as its users see it: the stand-in game server on 127.0.0.1:${PORT:-5001}, then
# MainActivity under Robolectric pointed at it. Prints the texts on the screen once home shows,
# writes target/screenshot.png and stops the server.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-5001}
[ -d stubs/server/node_modules ] || (cd stubs/server && npm ci --no-audit --no-fund)
mkdir -p target
node stubs/server/server.js "$port" > target/stub-server-start.log 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dminevia.server="http://127.0.0.1:$port"
