#!/usr/bin/env bash
# Stand-in for the app's content server: serves the catalogue JSON and the downloadable artwork
# in stubs/content over HTTP on 127.0.0.1 (port $1, default 8089). Python's http.server does the
# serving; point the app's base URL setting at http://127.0.0.1:<port>/.
set -euo pipefail
dir="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)/content"
exec python3 -m http.server "${1:-8089}" --bind 127.0.0.1 --directory "$dir"
