#!/bin/sh
# Starts the app: the catalog server stand-in on R.string.api_url's port, then the app under
# Robolectric from its launcher (test AppRunner); writes what the screen shows to OUT.
# Usage: stubs/server/run-app.sh OUT [ralsavia://LINK | http(s)://LINK] [ACTIVITY ['key=value&bundleKey/key=value']]
out=$(realpath -m "${1:?usage: run-app.sh OUT [LINK] [ACTIVITY [EXTRAS]]}"); shift
uri=; case "$1" in ralsavia:*|http:*|https:*) uri=$1; shift;; esac
cd "$(dirname "$0")/../.." || exit 1
java stubs/server/CatalogServer.java 8642 stubs/server/data & server=$!
trap 'kill $server' EXIT
mvn -q test -Dtest=AppRunner -Dapp.out="$out" -Dapp.uri="$uri" \
    -Dapp.activity="$1" -Dapp.extras="$2" && echo "Screen written to $out"
