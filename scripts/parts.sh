#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): makes <target>/parts-src, a tree of links to the files of
# the folders that the build compiles, so that kotlinc and javac both see them under their package paths,
# and <target>/parts-test, the same for their tests in src/test/java (with src/test/java/start, always).
# Arguments: <target> "<folders>" ["<trial folders>"]. Folders are separated by spaces, commas or new lines,
# relative to src/main/java ("." is all of it) or, written stubs/<path>, to stubs/ ("stubs" is all of it);
# !path leaves a file or folder (of the sources or tests) out. A trial build (third argument not empty) compiles all of stubs/.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$target/parts-src" "$target/parts-test"; mkdir -p "$target/parts-src" "$target/parts-test"
words="$2"
[ -n "${3// /}" ] && words="$words $3 stubs"
# copies folder $2 (relative to $1) as links into $3
put() {
  [ -e "$1/$2" ] || return 0
  mkdir -p "$3/$(dirname "$2")"
  cp -rsn "$1/$2" "$3/$(dirname "$2")/"
}
excluded=()
for word in $(echo "$words" | tr ',' ' '); do
  word=${word#$base/}; word=${word#src/main/java/}
  case $word in
    !*) excluded+=("${word#!}") ;;
    /*) cp -rsn "$word"/. "$target/parts-src"/ ;;
    stubs) cp -rsn "$base/stubs"/. "$target/parts-src"/ ;;
    stubs/*) put "$base/stubs" "${word#stubs/}" "$target/parts-src" ;;
    *) put "$base/src/main/java" "$word" "$target/parts-src"; put "$base/src/test/java" "$word" "$target/parts-test" ;;
  esac
done
put "$base/src/test/java" start "$target/parts-test"
for word in "${excluded[@]}"; do
  rm -rf "$target/parts-src/$word" "$target/parts-test/$word"
done
