#!/usr/bin/env bash
# Compiles every folder of src/main/java at once (mvn compile -Pall, into target-all/) and prints the count
# of compile errors per top folder (com/bralanor/<module> and com/<name> count as top folders).
# Kotlin is compiled first: while it has errors, javac does not run and only Kotlin's errors are counted.
cd "$(dirname "$0")/.."
mvn -B compile -Pall -DbuildDir="$PWD/target-all" "$@" > target-all.log 2>&1
grep '^\[ERROR\]' target-all.log |
  sed -nE 's#.*parts-src/([^:]+\.(kt|java)):( \(|\[)([0-9]+), ?([0-9]+).*#\1 \4 \5#p' | sort -u | cut -d' ' -f1 |
  sed -E 's#^(com/[^/]+/[^/]+|[^/]+)/.*#\1#' | sort | uniq -c | sort -rn
echo "full log: target-all.log"
