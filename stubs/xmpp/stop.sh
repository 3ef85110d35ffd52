#!/bin/sh
# Stops the XMPP host that start.sh started.
. "$(dirname "$0")/env.sh"
if [ -f "$YUNFU_XMPP_DIR/prosody.pid" ]; then
    kill "$(cat "$YUNFU_XMPP_DIR/prosody.pid")" 2>/dev/null || true
    rm -f "$YUNFU_XMPP_DIR/prosody.pid"
fi
