#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): makes <target>/parts-src, a tree of links to the folders of
# src/main/java that the build compiles, so that kotlinc and javac both see them under their package paths,
# and <target>/parts-test, the same for their tests in src/test/java (with src/test/java/start, always).
# Arguments: <target> "<folders>" (separated by spaces, commas or new lines, relative to src/main/java;
# "." is all of it); a folder written !path is left out (one file or folder inside a listed folder).
set -euo pipefail
target=$1; shift
base=$(cd "$(dirname "$0")/.." && pwd)
src=$base/src/main/java
out=$target/parts-src
rm -rf "$out" "$target/parts-test"; mkdir -p "$out" "$target/parts-test"
folders=(); excluded=(/)
for word in $(echo "$*" | tr ',' ' '); do
  case $word in
    !*) excluded+=("${word#!}") ;;
    */stubs|stubs) ;;
    /*) if [ -d "$word" ] && [ "${word#$src}" = "$word" ]; then cp -rs "$word"/. "$out"/; else folders+=("${word#$src/}"); fi ;;
    *) folders+=("${word#src/main/java/}") ;;
  esac
done
# links $1 (relative path) or, where something inside it is left out, its children one by one
link() {
  local rel=$1 ex inner=0 child
  [ "$rel" = "." ] && inner=1
  for ex in "${excluded[@]}"; do
    [ "$ex" = "$rel" ] && return 0
    case $ex in "$rel"/*) inner=1 ;; esac
  done
  if [ $inner = 1 ]; then
    for child in "$src/${rel#.}"/*; do
      child=${child#$src/}; child=${child#/}
      link "$child"
    done
  else
    [ -e "$out/$rel" ] && return 0
    mkdir -p "$(dirname "$out/$rel")"
    ln -s "$src/$rel" "$out/$rel"
  fi
}
for folder in "${folders[@]}"; do
  [ -e "$src/$folder" ] && link "${folder%/}"
done
src=$base/src/test/java; out=$target/parts-test
for folder in start "${folders[@]}"; do
  [ -e "$src/$folder" ] && link "${folder%/}"
done
true
