<?xml version='1.0' encoding='UTF-8'?>
<?profile version='1.0.0'?>
<!-- The p2 profile the update check reads (eclipse.p2.profile in start.sh): the installation as p2 knows it, no units. -->
<profile id='Svnet' timestamp='1'>
  <properties size='0'>
  </properties>
  <units size='0'>
  </units>
  <iusProperties size='0'>
  </iusProperties>
</profile>
