
# Stand-in for the host's Unix form handler (cgi-bin-Unix/Forms-Handler.cgi).
print "Content-type: text/html\n\n";
