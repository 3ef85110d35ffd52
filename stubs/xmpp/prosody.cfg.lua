-- Stand-in for the app's XMPP server (customer-service chat): Prosody, started by start.sh.
-- Everything it writes (accounts, pid, log) lives in $YUNFU_XMPP_DIR, set by the scripts.
-- c2s on 127.0.0.1:5322 as SmackImpl connects: no TLS, plain authentication.

run_as_root = true
pidfile = ENV_YUNFU_XMPP_DIR .. "/prosody.pid"
data_path = ENV_YUNFU_XMPP_DIR .. "/data"
log = { info = ENV_YUNFU_XMPP_DIR .. "/prosody.log" }
certificates = ENV_YUNFU_XMPP_DIR

modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "carbons"; "offline"; "posix" }
modules_disabled = { "s2s"; "tls" }

c2s_ports = { 5322 }
c2s_interfaces = { "127.0.0.1" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

-- the service name Smack takes from the host setting, and the help desk's domain (Constants.HELP_JID)
VirtualHost "127.0.0.1"
VirtualHost "im.example"
