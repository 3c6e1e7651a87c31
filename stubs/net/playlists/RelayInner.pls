[playlist]
NumberOfEntries=1
File1={base}radio/stream/relay-blues.mp3
Title1=Relay Blues
Length1=-1
Version=2
