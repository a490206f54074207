# Stand-in for the host's Mac form handler (cgi-bin-mac/Forms-Handler.cgi).
