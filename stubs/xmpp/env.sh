# Sourced by the XMPP host's scripts: where its config and state are.
XMPP_HOME=$(cd "$(dirname "$0")" && pwd)
export YUNFU_XMPP_DIR="${YUNFU_XMPP_DIR:-$XMPP_HOME/../../target/xmpp}"
mkdir -p "$YUNFU_XMPP_DIR/data"
export YUNFU_XMPP_DIR=$(cd "$YUNFU_XMPP_DIR" && pwd)
XMPP_CONFIG="$XMPP_HOME/prosody.cfg.lua"
