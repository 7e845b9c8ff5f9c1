#!/bin/sh
# Starts the app under Robolectric with the replacement server on 127.0.0.1 (port 80, or --port N) and
# follows typed commands from standard input or from a file: see start/java/com/milania/start/Start.java.
# Usage, from the repository root: sh start.sh [--port N] [--pos MAKER] [commands.txt]
# The public server's names (HttpConstants.BASE_URL and the others of R.array.http_choose, the login
# screen's server chooser) point at this machine as a hosts file would map them.
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt &&
printf '127.0.0.1 localhost www.service.example api.service.example\n' > target/hosts &&
exec java -Djdk.net.hosts.file=target/hosts -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.milania.start.Start "$@"
