[playlist]
NumberOfEntries=1
File1={base}radio/stream/night-owl.mp3
Title1=Night Owl Radio
Length1=-1
Version=2
