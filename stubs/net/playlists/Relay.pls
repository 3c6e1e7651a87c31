[playlist]
NumberOfEntries=1
File1={base}radio/playlists/RelayInner.pls
Title1=Relay Blues
Length1=-1
Version=2
