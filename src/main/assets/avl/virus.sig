# package	virus name	type	level	description lines
com.eicar.antivirus.test	EICAR-Test-File	Virus	3	Antivirus test file, not harmful.	Flagged by every engine to prove detection works.
com.example.smsfraud	Android.Trojan.SmsPay	Trojan	3	Sends premium SMS without asking.	May charge your phone bill.
com.example.adpush	Android.Adware.Push	Adware	1	Shows ads in the notification bar.
