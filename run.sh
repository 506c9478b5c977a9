#!/usr/bin/env bash
# Starts the program under Robolectric with the feed server stand-in: ./run.sh [Activity] [extras]
# (see README.md). Prints the screen's visible text and writes target/screen.png.
cd "$(dirname "$0")"
exec mvn -q -B test -Dtest=ProgramRun -Dsurefire.failIfNoSpecifiedTests=false \
  -Drun.activity="${1:-}" -Drun.extras="${2:-}"
