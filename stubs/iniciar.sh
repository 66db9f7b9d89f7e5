#!/usr/bin/env bash
# Sobe o integrador nesta máquina com os substitutos de stubs/: o banco H2 (no lugar do Oracle do
# WinThor) com o schema e os dados de stubs/dados.sql, a loja substituta (stubs/loja) em
# 127.0.0.1:8091 e um servidor SMTP (GreenMail) em 127.0.0.1:3025, com a sua API em
# 127.0.0.1:8092. O integrador roda em primeiro plano; Ctrl+C encerra tudo.
set -euo pipefail
cd "$(dirname "$0")/.."

BANCO="jdbc:h2:./target/h2/winthor;MODE=Oracle;AUTO_SERVER=TRUE"
GREENMAIL=com.icegreen:greenmail-standalone:2.1.13

mvn -B -q compile dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory=target/lib
mvn -B -q dependency:copy -Dartifact=$GREENMAIL -DoutputDirectory=target/stubs

H2=$(ls target/lib/h2-*.jar)
rm -rf target/h2
java -cp "$H2" org.h2.tools.RunScript -url "$BANCO" -user winthor -password winthor -script src/main/resources/schema.sql
java -cp "$H2" org.h2.tools.RunScript -url "$BANCO" -user winthor -password winthor -script stubs/dados.sql

trap 'kill $(jobs -p) 2>/dev/null' EXIT INT TERM
java -cp "target/lib/*" stubs/loja/LojaStub.java 8091 token-loja stubs/loja/loja.json &
java -Dgreenmail.smtp.hostname=127.0.0.1 -Dgreenmail.smtp.port=3025 -Dgreenmail.auth.disabled \
	-Dgreenmail.api.hostname=127.0.0.1 -Dgreenmail.api.port=8092 -jar target/stubs/greenmail-standalone-*.jar &

java -cp "target/classes:target/lib/*" -DdataSource.url="$BANCO" br.com.miletix.winecommerce.Aplicacao &
wait $!
