#!/bin/sh
# Starts (or stops, with "stop") a private MariaDB for the web app: data under 004_velvedex/target/mariadb,
# loopback only on port 3406, user ncp/ncp, the `ncp` database and one topology database per domain
# (the arguments, default NCOMS), each created from the schema beside this script.
# The port and user match db.* in ../home/guifoundation/conf/precision.properties.
set -e
SQL=$(cd "$(dirname "$0")" && pwd)
DIR=$(cd "$SQL/../../.." && pwd)/target/mariadb
SOCK=$DIR/mysqld.sock
PORT=3406
if [ "$1" = stop ]; then
  [ -S "$SOCK" ] && mariadb-admin --no-defaults -uroot -S "$SOCK" shutdown
  exit 0
fi
if mariadb-admin --no-defaults -h127.0.0.1 -P$PORT -uncp -pncp ping > /dev/null 2>&1; then
  echo "MariaDB already answers on 127.0.0.1:$PORT"
  exit 0
fi
mkdir -p "$DIR"
if [ ! -d "$DIR/data/mysql" ]; then
  mariadb-install-db --no-defaults --user="$(id -un)" --datadir="$DIR/data" \
    --auth-root-authentication-method=normal --skip-test-db > "$DIR/install.log"
fi
if ! mariadb-admin --no-defaults -uroot -S "$SOCK" ping > /dev/null 2>&1; then
  mariadbd --no-defaults --user="$(id -un)" --datadir="$DIR/data" --socket="$SOCK" \
    --port=$PORT --bind-address=127.0.0.1 --pid-file="$DIR/mysqld.pid" \
    --log-error="$DIR/mysqld.err" --lower-case-table-names=0 > /dev/null 2>&1 &
  i=0
  until mariadb-admin --no-defaults -uroot -S "$SOCK" ping > /dev/null 2>&1; do
    i=$((i + 1)); [ $i -gt 60 ] && { cat "$DIR/mysqld.err"; exit 1; }
    sleep 1
  done
fi
sql() { mariadb --no-defaults -uroot -S "$SOCK" "$@"; }
sql -e "CREATE USER IF NOT EXISTS 'ncp'@'127.0.0.1' IDENTIFIED BY 'ncp';
        CREATE USER IF NOT EXISTS 'ncp'@'localhost' IDENTIFIED BY 'ncp';
        CREATE DATABASE IF NOT EXISTS ncp;
        GRANT ALL ON ncp.* TO 'ncp'@'127.0.0.1', 'ncp'@'localhost';"
sql ncp < "$SQL/ncp.sql"
[ $# -eq 0 ] && set -- NCOMS
for d in "$@"; do
  sql -e "CREATE DATABASE IF NOT EXISTS \`$d\`;
          GRANT ALL ON \`$d\`.* TO 'ncp'@'127.0.0.1', 'ncp'@'localhost';"
  sql "$d" < "$SQL/topology.sql"
  sql ncp -e "INSERT IGNORE INTO domains (DomainName, DatabaseName, LastUpdated, ObjectServers, WebtopDataSource)
              VALUES ('$d', '$d', NOW(), '$d', '$d');"
done
echo "MariaDB on 127.0.0.1:$PORT (socket $SOCK), databases: ncp $*"
